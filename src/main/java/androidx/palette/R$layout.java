/*
 * Holds named int constants for notification layouts, which other code reads statically.
 */
package androidx.palette;

public final class R$layout {
    public static final int notification_action = 0x7f0d00c9;
    public static final int notification_action_tombstone = 0x7f0d00ca;
    public static final int notification_template_custom_big = 0x7f0d00d1;
    public static final int notification_template_icon_group = 0x7f0d00d2;
    public static final int notification_template_part_chronometer = 0x7f0d00d6;
    public static final int notification_template_part_time = 0x7f0d00d7;

    /**
     * The constructor is private, so the class cannot be instantiated and only offers its static
     * fields.
     */
    private R$layout() {
    }
}
