/*
 * Supplies Options built from the value 2 and a null second argument.
 */
package pretty;

import config.Options;
import factory.Provider;

public class OptionsFactory extends Provider {
  @Override public final Options create() {
    return new Options(
        2,
        null
        );
  }
}
