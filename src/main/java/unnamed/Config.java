/*
 * Immutable set of rendering collaborators assembled by Config.Builder. Callers set optional parts
 * on the builder, then call build with the required style and pool. build fills each optional part
 * that is still null with its default and hands the builder to the Config constructor, which
 * copies every field through the builder's static accessors.
 */
package unnamed;

import androidx.annotation.NonNull;

public class Config {

    public final Encoder encoder;

    public final CacheStrategy cacheStrategy;

    public final Pool pool;

    public final GradientProvider gradientProvider;

    public final SpanStyle style;

    public final Renderer renderer;

    public final Logger logger;

    @NonNull
    public Renderer getRenderer() {
        return renderer;
    }

    @NonNull
    public GradientProvider getGradientProvider() {
        return gradientProvider;
    }

    @NonNull
    public Logger getLogger() {
        return logger;
    }

    @NonNull
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @NonNull
    public Pool getPool() {
        return pool;
    }

    @NonNull
    public Encoder getEncoder() {
        return encoder;
    }

    @NonNull
    public SpanStyle getStyle() {
        return style;
    }

    public Config(@NonNull Builder builder) {
        style = Builder.styleOf(builder);
        renderer = Builder.rendererOf(builder);
        encoder = Builder.encoderOf(builder);
        cacheStrategy = Builder.cacheStrategyOf(builder);
        gradientProvider = Builder.gradientProviderOf(builder);
        logger = Builder.loggerOf(builder);
        pool = Builder.poolOf(builder);
    }

    /**
     * The fields are public, so encoder and gradientProvider, which have no setter here, can be
     * assigned directly before build.
     */
    public static class Builder {

        public SpanStyle style;

        public Renderer renderer;

        public Encoder encoder;

        public CacheStrategy cacheStrategy;

        public GradientProvider gradientProvider;

        public Logger logger;

        public Pool pool;

        public static SpanStyle styleOf(Builder builder) {
            return builder.style;
        }

        public static Renderer rendererOf(Builder builder) {
            return builder.renderer;
        }

        public static Encoder encoderOf(Builder builder) {
            return builder.encoder;
        }

        public static CacheStrategy cacheStrategyOf(Builder builder) {
            return builder.cacheStrategy;
        }

        public static GradientProvider gradientProviderOf(Builder builder) {
            return builder.gradientProvider;
        }

        public static Logger loggerOf(Builder builder) {
            return builder.logger;
        }

        public static Pool poolOf(Builder builder) {
            return builder.pool;
        }

        @NonNull
        public Builder renderer(@NonNull Renderer renderer) {
            this.renderer = renderer;
            return this;
        }

        @NonNull
        public Config build(@NonNull SpanStyle style, @NonNull Pool pool) {
            // Style and pool always come from these arguments, replacing any value already in the
            // builder's fields.
            this.style = style;
            this.pool = pool;
            // Only null parts are replaced, so a value set earlier through a setter or a field is
            // kept.
            if (renderer == null) {
                renderer = Renderer.defaultRenderer();
            }
            if (encoder == null) {
                encoder = new DefaultEncoder();
            }
            if (cacheStrategy == null) {
                cacheStrategy = new DefaultCacheStrategy();
            }
            if (gradientProvider == null) {
                gradientProvider = GradientProvider.defaultProvider();
            }
            if (logger == null) {
                logger = new ImageSizeResolver();
            }
            // The builder keeps the defaults it filled in, so building again from it reuses the
            // same default instances.
            return new Config(this);
        }

        @NonNull
        public Builder logger(@NonNull Logger logger) {
            this.logger = logger;
            return this;
        }

        @NonNull
        public Builder cacheStrategy(@NonNull CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }
    }
}
