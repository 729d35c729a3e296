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

    public Optional<R> partialResult() {
        return Optional.ofNullable(partial);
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

    public R getPartialOrThrow() {
        if (isSuccess()) {
            return value;
        }
        if (partial != null) {
            return partial;
        }
        throw new IllegalStateException(message.get());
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

    public DataResult<R> setPartial(R newPartial) {
        return isSuccess() ? this : new DataResult<>(null, message, newPartial);
    }

    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (isSuccess()) {
            return this;
        }
        onError.accept(message.get());
        return partial != null ? success(partial) : this;
    }

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (isSuccess()) {
            consumer.accept(value);
        }
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        if (isError()) {
            consumer.accept(new Error<>(message, partial));
        }
        return this;
    }

    /** Combines two results; errors are joined. */
    public <S, T> DataResult<T> apply2(java.util.function.BiFunction<R, S, T> function, DataResult<S> other) {
        if (isSuccess() && other.isSuccess()) {
            return success(function.apply(value, other.value));
        }
        String text = isError() && other.isError() ? message.get() + "; " + other.message.get()
                : isError() ? message.get() : other.message.get();
        return error(() -> text);
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }

    public record Error<R>(Supplier<String> messageSupplier, R partialValue) {
        public String message() {
            return messageSupplier.get();
        }

        public Optional<R> partialResult() {
            return Optional.ofNullable(partialValue);
        }
    }
}
