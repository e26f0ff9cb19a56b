/*
 * Wraps a string as a Symbol of kind 3 whose text is that string.
 */
package pretty;

import symbols.Symbol;

public final class Token implements Symbol {
  @Override public final boolean equals(Object other) {
    if (!(other instanceof Symbol)) {
      return false;
    }
    Symbol that = (Symbol) other;
    // Matches any Symbol with equal text, not only Tokens.
    return this.value.equals(that.text());
  }

  @Override public final int hashCode() {
    return value.hashCode();
  }

  public final String value;

  public Token(String value) {
    this.value = value;
  }

  @Override public final String text() {
    return value;
  }

  @Override public final int kind() {
    return 3;
  }

  @Override public final String toString() {
    return value;
  }
}
