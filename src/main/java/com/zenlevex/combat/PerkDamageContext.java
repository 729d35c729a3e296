/*
 * Keeps a per-thread stack of perk damage kinds, so that code running inside a hurt call can ask
 * whether a perk started the damage in progress, and of which kind. push adds a kind and returns a
 * Scope whose close pops it, so scopes must close in reverse order.
 */
package com.zenlevex.combat;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PerkDamageContext {
    public enum Kind {
        DOT,
        SECONDARY
    }

    private static final ThreadLocal<Deque<Kind>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private PerkDamageContext() {}

    public static Scope push(Kind kind) {
        STACK.get().push(kind);
        return new Scope(kind);
    }

    public static Kind current() {
        return STACK.get().peek();
    }

    public static boolean isPerkGenerated() {
        return current() != null;
    }

    public static final class Scope implements AutoCloseable {
        private final Kind kind;
        private boolean closed;

        private Scope(Kind kind) {
            this.kind = kind;
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            Deque<Kind> stack = STACK.get();
            // A mismatch, including an empty stack, clears the whole stack before throwing.
            Kind popped = stack.poll();
            if (popped != kind) {
                stack.clear();
                STACK.remove();
                throw new IllegalStateException("Perk damage scopes closed out of order");
            }
            if (stack.isEmpty()) {
                // Removing the empty deque lets the thread-local drop its value between uses.
                STACK.remove();
            }
        }
    }
}
