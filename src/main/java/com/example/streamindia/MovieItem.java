/*
 * Plain holder of one movie entry's public string fields.
 */
package com.example.streamindia;

public class MovieItem {
    public String id;
    public String title;
    public String image;
    public String type;
    public String year;
    public String duration;
}
