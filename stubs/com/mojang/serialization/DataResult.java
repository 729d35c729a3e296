// Stand-in for the host: DataFixerUpper's DataResult.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** Either a value or an error message (optionally with a partial value). */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;
    private final R partial;

    private DataResult(R value, Supplier<String> message, R partial) {
        this.value = value;
        this.message = message;
        this.partial = partial;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, message, partial);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.ofNullable(partial);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message.get());
        }
        return resultOrPartial();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, partial)) : Optional.empty();
    }

    public String message() {
        return isError() ? message.get() : null;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) {
            throw exception.apply(message.get());
        }
        return value;
    }

    public R result(R fallback) {
        return isSuccess() ? value : fallback;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (isSuccess()) {
            return success(function.apply(value));
        }
        return new DataResult<>(null, message, partial == null ? null : function.apply(partial));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (isSuccess()) {
            return function.apply(value);
        }
        if (partial == null) {
            return (DataResult<T>) this;
        }
        DataResult<T> next = function.apply(partial);
        Supplier<String> first = message;
        return next.isSuccess() ? new DataResult<>(null, first, next.value)
                : new DataResult<>(null, () -> first.get() + "; " + next.message.get(), next.partial);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        if (isSuccess()) {
            return this;
        }
        Supplier<String> old = message;
        return new DataResult<>(null, () -> function.apply(old.get()), partial);
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }

    /**
     * Here partialValue is the bare value, or null when there is none, and no lifecycle is kept;
     * DataFixerUpper's Error holds an Optional partial value and a Lifecycle.
     */
    public record Error<R>(Supplier<String> messageSupplier, R partialValue) {
        public String message() {
            return messageSupplier.get();
        }

    }
}
