package nl.garnolin.mcdpg.amalia.ui;

/**
 * The binding variable ids of the player's layouts (as the data binding compiler numbers them).
 */
public class BR {
  public static final int _all = 0;

  public static final int holder = 1;

  public static final int wrapper = 2;
}
