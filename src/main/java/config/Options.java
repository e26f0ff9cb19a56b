/*
 * Pairs an int level with any value, null included; both are fixed at construction.
 */
package config;

public class Options {
  public final int level;
  public final Object value;

  public Options(int level, Object value) {
    this.level = level;
    this.value = value;
  }
}
