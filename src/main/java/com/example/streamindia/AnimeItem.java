/*
 * Plain data holder with five public String fields and no behavior.
 */
package com.example.streamindia;

public class AnimeItem {
    public String id;
    public String title;
    public String image;
    public String type;
    public String extra;
}
