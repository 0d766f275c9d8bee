package unnamed;

import java8.util.stream.StreamShape;

/**
 * A stateless stage that maps each int element to an object.
 */
public class MapStage extends ReferencePipeline.StatelessOp {
    final IntFunction mapper;

    public MapStage(IntPipeline outer, PipelineBase upstream, StreamShape inputShape, int opFlags, IntFunction mapper) {
        super(upstream, inputShape, opFlags);
        this.mapper = mapper;
    }

    @Override
    public Sink wrapSinkAt(int flags, Sink sinkPipe) {
        return new MappingSink(this, sinkPipe);
    }
}
