/*
 * No-op HandlerRegistry: handlers passed to register are dropped and never called.
 */
package handlers;

/**
 * Registry in use while no analytics connector is available: no event ever reaches a handler,
 * so registering does nothing.
 */
public class DefaultHandlerRegistry implements HandlerRegistry {

    @Override
    public void register(EventHandler handler) {
    }
}
