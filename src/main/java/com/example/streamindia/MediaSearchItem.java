/*
 * Plain holder of one media search result's public string fields.
 */
package com.example.streamindia;

public class MediaSearchItem {
    public String id;
    public String type;
    public String source;
    public String title;
    public String subtitle;
    public String image;
}
