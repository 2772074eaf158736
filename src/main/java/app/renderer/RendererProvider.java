/*
 * Supplies a renderer class, its targets and a fallback provider.
 */
package app.renderer;

import app.pairs.Target;

public interface RendererProvider {
    Class<?> getRendererClass();

    Target[] getRenderers();

    RendererProvider getFallback();
}
