/*
 * Collects plugins and, on build, orders them through PluginRegistry, then lets each one adjust
 * the parser, theme, configuration, visitor and span factory builders before those builders
 * produce the parts of a MarkdownRendererImpl. At least one plugin must be added before build.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkwonBuilder implements MarkdownRenderer.Builder {

    public final Context context;
    public final List<MarkdownPlugin> plugins = new ArrayList<>(3);

    /**
     * Defaults used unless changed before build: a spannable buffer, no custom text setter, and
     * whitespace trimming on.
     */
    public TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
    public MarkdownRenderer.TextSetter textSetter;
    public boolean trimWhitespace = true;

    public MarkwonBuilder(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MarkdownRenderer.Builder usePlugin(@NonNull MarkdownPlugin plugin) {
        // Returns the builder itself so calls can be chained; a plugin added twice is stored twice
        // and left to the resolver.
        plugins.add(plugin);
        return this;
    }

    @NonNull
    @Override
    public MarkdownRenderer build() {

        // An empty plugin list fails here instead of producing a renderer with nothing configured.
        if (plugins.isEmpty()) {
            throw new IllegalStateException("No plugins were added to this builder. " +
                    "Use #usePlugin method to add them");
        }

        final List<MarkdownPlugin> resolvedPlugins = resolvePlugins(this.plugins);

        final MarkdownParser.Builder parserBuilder = new MarkdownParser.Builder();
        final SpanStyle.Builder themeBuilder = SpanStyle.builderWithDefaults(context);
        final Config.Builder configBuilder = new Config.Builder();
        final RenderVisitor.Builder visitorBuilder = new RenderVisitor.Builder();
        final Pool.Builder spansFactoryBuilder = new DefaultPool.Builder();

        // Each plugin makes all five configure calls before the next plugin starts, so a later
        // plugin's calls land after an earlier one's on the same builders.
        for (MarkdownPlugin plugin : resolvedPlugins) {
            plugin.configureParser(parserBuilder);
            plugin.configureTheme(themeBuilder);
            plugin.configureConfiguration(configBuilder);
            plugin.configureVisitor(visitorBuilder);
            plugin.configureSpansFactory(spansFactoryBuilder);
        }

        // The config is built only after the loop so it takes in every plugin's theme and span
        // factory changes; the visitor factory and the renderer both receive this same config.
        final Config config = configBuilder.build(themeBuilder.build(), spansFactoryBuilder.build());

        return new MarkdownRendererImpl(
                bufferType,
                textSetter,
                parserBuilder.build(),
                VisitorFactory.create(visitorBuilder, config),
                config,
                Collections.unmodifiableList(resolvedPlugins),
                trimWhitespace
        );
    }

    @NonNull
    public static List<MarkdownPlugin> resolvePlugins(@NonNull List<MarkdownPlugin> plugins) {
        final PluginRegistry depsBuilder = new PluginRegistry(plugins);
        return depsBuilder.resolve();
    }
}
