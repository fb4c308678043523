/*
 * Per-thread slot holding one value of type T.
 */
package gg.telvavio.ui;

public final class ThreadLocalHolder<T> {
    private final ThreadLocal<T> holder = new ThreadLocal<>();

    public final T get() {
        return this.holder.get();
    }

    public final void set(T value) {
        // Null removes the thread's entry instead of storing null, so get returns null afterwards.
        if (value == null) {
            this.holder.remove();
        } else {
            this.holder.set(value);
        }
    }
}
