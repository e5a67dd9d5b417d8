/*
 * Holds one chat message plus display values derived from the sender's name when it is built: an
 * upper-case initial, and an avatar colour picked from a fixed palette by the name's hash. Text
 * wrapped in asterisks is also flagged as a system message.
 */
package com.example.streamindia;

public class ChatMessage {
    public String id;
    public String user;
    public String text;
    public long time;
    public boolean isDeleted;
    public String role;
    public int avatarColor;
    public char userInitial;
    public boolean isSystemMessage; // system/event message

    public ChatMessage(String id, String user, String text, long time, boolean isDeleted) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.time = time;
        this.isDeleted = isDeleted;
        this.userInitial = getUserInitial(user);
        this.avatarColor = generateColorFromName(user);
        this.isSystemMessage = text != null && text.startsWith("*") && text.endsWith("*"); // detect system message
    }

    /**
     * Constructor for app-generated chat messages
     */
    public ChatMessage(String user, String text) {
        // Messages made by the app get an empty id and the current time.
        this.id = "";
        this.user = user;
        this.text = text;
        this.time = System.currentTimeMillis();
        this.isDeleted = false;
        this.userInitial = getUserInitial(user);
        this.avatarColor = generateColorFromName(user);
        this.isSystemMessage = text != null && text.startsWith("*") && text.endsWith("*"); // detect system message
    }

    private char getUserInitial(String user) {
        // Example: "alice" gives 'A'; a null or empty name gives '?'.
        if (user == null || user.isEmpty()) return '?';
        return Character.toUpperCase(user.charAt(0));
    }

    private int generateColorFromName(String name) {
        if (name == null || name.isEmpty()) return 0xFF6200EE;

        int hash = Math.abs(name.hashCode());
        int[] colors = {
                0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
                0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
                0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFC107,
                0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E,
                0xFF607D8B
        };

        // The same name always maps to the same one of the 17 colours. Math.abs leaves
        // Integer.MIN_VALUE negative, so the remainder is made positive too.
        return colors[Math.abs(hash % colors.length)];
    }

    public String getAvatarColorHex() {
        // Masks off the alpha byte, and %06X keeps leading zeros: 0xFFE91E63 becomes "#E91E63",
        // and 0xFF03A9F4 becomes "#03A9F4".
        return String.format("#%06X", (0xFFFFFF & avatarColor));
    }
}
