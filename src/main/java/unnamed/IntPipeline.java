/*
 * Int-specialized stage of a lazily evaluated stream pipeline built on the java8.util.stream
 * backport. A head stage is created through the source constructor, and each intermediate
 * operation through the upstream constructor. The nested StatefulHead, StatelessHead and
 * SourcePipeline classes set ordering and source handling. Terminal operations such as sum,
 * forEach and reduceInt pass an operation from ReduceOps or ForEachOps to reduce, while
 * forEachWithCancel pushes elements one at a time from an IntSource into a sink. mapToObj appends
 * a MapStage that turns ints into objects.
 */
package unnamed;

import java8.util.stream.ForEachOps;
import java8.util.stream.Nodes;
import java8.util.stream.ReduceOps;
import java8.util.stream.SliceOps;
import java8.util.stream.StreamOpFlag;
import java8.util.stream.StreamShape;

public abstract class IntPipeline<E_IN> extends PipelineBase<E_IN, Integer, IntStreamApi>
        implements IntStreamApi {

    /**
     * Constructor for the head of a stream pipeline.
     */
    public IntPipeline(ElementSource<Integer> source,
                int sourceFlags, boolean parallel) {
        super(source, sourceFlags, parallel);
    }

    /**
     * Constructor for appending an intermediate operation onto an existing
     * pipeline.
     */
    public IntPipeline(PipelineBase<?, E_IN, ?> upstream, int opFlags) {
        super(upstream, opFlags);
    }

    public static ElementSource.IntSource adapt(ElementSource s) {
        return requireIntSource(s);
    }

    /**
     * Only int-specialized sources are accepted. A plain source of Integer is not wrapped; it
     * throws UnsupportedOperationException.
     */
    public static ElementSource.IntSource requireIntSource(ElementSource<Integer> s) {
        if (s instanceof ElementSource.IntSource)
            return (ElementSource.IntSource) s;
        else
            throw new UnsupportedOperationException("IntStream.adapt(Spliterator<Integer> s)");
    }

    public static IntConsumer toIntSink(Sink<Integer> s) {
        // A sink that already consumes primitive ints is used as is; any other sink is wrapped by
        // IntSinkAdapter.of.
        return (s instanceof IntConsumer) ? (IntConsumer) s : IntSinkAdapter.of(s);
    }

    // Shape-specific methods

    /**
     * {@inheritDoc}
     */
    @Override
    public final StreamShape getOutputShape() {
        return StreamShape.INT_VALUE;
    }

    @Override
    public final <P_IN> Node<Integer> makeNodes(PipelineHelper<Integer> helper, ElementSource<P_IN> spliterator, boolean flattenTree, IntFunction<Integer[]> generator) {
        // The generator argument is not used, because collection goes through Nodes.collectInt.
        return Nodes.collectInt(helper, spliterator, flattenTree);
    }

    @Override
    public final Node.Builder<Integer> makeNodeBuilder(long exactSizeIfKnown, IntFunction<Integer[]> generator) {
        return Nodes.intBuilder(exactSizeIfKnown);
    }

    @Override
    public final <P_IN> ElementSource<Integer> wrapSpliterator(PipelineHelper<Integer> h, ValueSupplier<ElementSource<P_IN>> supplier, boolean parallel) {
        return new LazySource<>(h, supplier, parallel);
    }

    @Override
    public final boolean forEachWithCancel(ElementSource<Integer> spliterator, Sink<Integer> sink) {
        boolean cancellationRequested;
        ElementSource.IntSource spl = requireIntSource(spliterator);
        IntConsumer adaptedSink = toIntSink(sink);
        // Cancellation is checked before every element, including the first, so an already
        // cancelled sink receives nothing. The loop also ends when tryAdvance returns false. The
        // result is true only when cancellation stopped it; for example, a three-element source
        // with no cancellation makes three successful advances, a fourth that fails, and returns
        // false.
        do {
            cancellationRequested = sink.cancellationRequested();
        } while (!cancellationRequested && spl.tryAdvance(adaptedSink));
        return cancellationRequested;
    }

    /**
     * Abstract base class for intermediate stages that are stateful.
     */
    public abstract static class StatefulHead<E_IN>
            extends IntPipeline<E_IN> {

        public StatefulHead(PipelineBase<?, E_IN, ?> upstream,
                     StreamShape inputShape,
                     int opFlags) {
            super(upstream, opFlags);
        }

        @Override
        public ElementSource wrapSink(ValueSupplier supplier) {
            // Every subclass builds its sink-side source through wrapSupplier, which wraps the
            // supplier in an IntSupplierSource.
            return wrapSupplier(supplier);
        }

        @Override
        public final boolean isOrdered() {
            // Stateful stages report themselves as ordered, and stateless stages do not.
            return true;
        }
    }

    /**
     * Abstract base class for intermediate stages that are stateless.
     */
    public abstract static class StatelessHead<E_IN>
            extends IntPipeline<E_IN> {
        public StatelessHead(PipelineBase<?, E_IN, ?> upstream,
                      StreamShape inputShape,
                      int opFlags) {
            super(upstream, opFlags);
        }

        @Override
        public ElementSource wrapSink(ValueSupplier supplier) {
            return wrapSupplier(supplier);
        }

        @Override
        public final boolean isOrdered() {
            return false;
        }
    }

    /**
     * Source stage of a IntStream
     *
     */
    public static class SourcePipeline<E_IN> extends IntPipeline<E_IN> {

        public SourcePipeline(ElementSource<Integer> source, int sourceFlags, boolean parallel) {
            super(source, sourceFlags, parallel);
        }

        @Override
        public ElementSource wrapSink(ValueSupplier supplier) {
            return wrapSupplier(supplier);
        }

        @Override
        public final boolean isOrdered() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Sink<E_IN> wrapSinkAt(int flags, Sink<Integer> sinkPipe) {
            throw new UnsupportedOperationException();
        }

        // Optimized sequential terminal operations for the head of the pipeline

        @Override
        public void forEach(IntConsumer action) {
            // A sequential source feeds the action straight from the source through
            // forEachRemaining, skipping the reduce path. A parallel source falls back to
            // IntPipeline.forEach.
            if (!isParallel()) {
                adapt(getSource()).forEachRemaining(action);
            } else {
                super.forEach(action);
            }
        }
    }

    // IntStream

    public final ElementSource.IntSource wrapSupplier(ValueSupplier<? extends ElementSource<Integer>> supplier) {
        return new SupplierSpliterators.IntSupplierSource((ValueSupplier) supplier);
    }

    public final <U> ObjStream<U> createMapStage(IntFunction<? extends U> mapper, int opFlags) {
        // This pipeline is passed both as the outer pipeline and as the upstream stage of the new
        // map stage.
        return new MapStage(this, this, StreamShape.INT_VALUE, opFlags, mapper);
    }

    public final int reduceInt(int identity, IntCombiner c) {
        return reduce(ReduceOps.makeInt(identity, c)).intValue();
    }

    @Override
    public final IntStreamApi limit(long maxSize) {
        // Zero is allowed and produces an empty slice; the slice always starts at offset 0.
        if (maxSize < 0)
            throw new IllegalArgumentException(Long.toString(maxSize));
        return SliceOps.makeInt(this, 0, maxSize);
    }

    @Override
    public final <U> ObjStream<U> mapToObj(IntFunction<? extends U> mapper) {
        Checks.requireNonNull(mapper);
        // Mapped values need not stay sorted or distinct, so the new stage clears both flags.
        return createMapStage(mapper,
                StreamOpFlag.NOT_SORTED | StreamOpFlag.NOT_DISTINCT);
    }

    @Override
    public void forEach(IntConsumer action) {
        // The false argument asks ForEachOps for an unordered for-each.
        reduce(ForEachOps.makeInt(action, false));
    }

    @Override
    public final int sum() {
        // The identity 0 makes an empty stream sum to 0; for example, 2, 3 and 4 fold to 9.
        return reduceInt(0, IntReduce.makeSum());
    }


}
