package unnamed;

/**
 * A chained {@code unnamed.Sink} that maps each int to an object.
 */
public class MappingSink extends Sink.IntChainSink {
    private final MapStage owner;

    public MappingSink(MapStage owner, Sink sink) {
        super(sink);
        this.owner = owner;
    }

    @Override
    public void accept(int t) {
        // Converts each int through the owning stage's mapper before passing it downstream.
        downstream.accept(owner.mapper.apply(t));
    }
}
