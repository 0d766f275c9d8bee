package unnamed;

/**
 * Abstract base class that passes its arguments on to {@link OptionBase}.
 */
public abstract class AbstractOptionType extends OptionBase implements
        OptionInterface
{
    /**
     * Adds no state; all three arguments go unchanged to OptionBase.
     */
    public AbstractOptionType(int instance, String displayName, Class type)
    {
        super(instance, displayName, type);
    }
}
