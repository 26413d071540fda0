// Stand-in for the android.util.Property subclasses of androidx.transition's ViewUtils.
package transition;

/**
 * No get or set, unlike android.util.Property.
 */
public final class ViewProperty {
    public final Class type;
    public final String name;
    public final int kind;

    public ViewProperty(Class type, String name, int kind) {
        this.type = type;
        this.name = name;
        this.kind = kind;
    }
}
