/*
 * Subclasses supply create(); callers receive an Object and must cast it themselves.
 */
package factory;

/**
 * Makes a new object on every call.
 */
public abstract class Provider {
  public abstract Object create();
}
