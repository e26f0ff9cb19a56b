/*
 * Exposes a symbol's text and an int kind; implementations decide what each kind means.
 */
package symbols;

public interface Symbol {
  String text();

  int kind();
}
