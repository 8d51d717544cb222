/*
 * Declares no members of its own; it is only an abstract subtype of AbstractTheme.
 */
package app.theme;

import themecore.AbstractTheme;

public abstract class BaseColorTheme extends AbstractTheme {
}
