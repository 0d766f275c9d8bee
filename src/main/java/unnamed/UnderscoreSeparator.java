package unnamed;

/**
 *  UnderscoreSeparator NamingStrategy.
 */
public class UnderscoreSeparator extends NamingStrategy
{
    /**
     * The default constructor use '_' as separator
     */
    public UnderscoreSeparator()
    {
        // '_' is the only separator this strategy ever passes.
        super('_');
    }
}
