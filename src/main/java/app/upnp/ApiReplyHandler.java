/*
 * Turns the Result of one finished API call into a single reply on a Flutter BasicMessageChannel.
 * A handler is built with a reply and a fixed index, and is later invoked as a Kotlin Function1
 * with that Result. invoke unwraps the Result through Flags and first looks for a Throwable. If
 * there is one, the reply carries ErrorCodec's encoding of it. Otherwise the reply carries
 * ValueConverter's wrapping of the success value, cast to the type that the index selects. Both
 * fields are final, so a handler can only answer the reply it was built with.
 */
package app.upnp;

import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sends the outcome of one API call back over a Flutter reply. The index is fixed at construction
 * and decides how a success value is cast before wrapping. Cases 0, 7, 14 and 16 expect Boolean.
 * Cases 4, 13 and 23 expect List. 5 expects TransportState, 8 DlnaDevice, 9 RenderingState, 10
 * PlaybackInfo and 17 TimePosition. Any other index above 25 or below 0 expects MediaEntry. The
 * remaining cases ignore the value and reply with a wrapped null.
 */
public final class ApiReplyHandler implements Function1<kotlin.Result<Object>, Unit> {
    /**
     * Read once at the start of invoke. An out-of-range value such as 30 or -1 is not rejected: it
     * takes the default branch and casts the success value to MediaEntry.
     */
    public final int index;
    /**
     * Flutter reply callback. Each branch of invoke calls it once, with either an encoded error or
     * a wrapped value.
     */
    public final BasicMessageChannel.Reply<Object> reply;

    /**
     * Takes the reply first and the index second, which is the reverse of the field order. The
     * reply parameter is a raw type, so the compiler does not check its element type.
     */
    public ApiReplyHandler(BasicMessageChannel.Reply reply, int i) {
        this.index = i;
        this.reply = reply;
    }

    /**
     * Every branch keeps the same order: it checks for an error before touching the value, so a
     * failed call never reaches a cast. The outcome travels only through reply, and the method
     * always returns Unit.INSTANCE.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(kotlin.Result<Object> obj) {
        int i = this.index;
        // obj must be a kotlin.Result. Any other type throws ClassCastException here, before a reply is
        // sent.
        Object value = Flags.value(obj);
        // Every case ends in its own return, so no case falls through. A new case without a return
        // would also run the next case's reply call and answer the same request twice.
        switch (i) {
            case 0:
                // A non-null Throwable means the call failed and takes priority over any value.
                // ErrorCodec.encodeError is sent and the cast below is skipped.
                Throwable error = Flags.exceptionOrNull(value);
                if (error != null) {
                    this.reply.reply(ErrorCodec.encodeError(error));
                } else {
                    // A Failure still held here is turned into null so the Boolean cast cannot
                    // throw on it. The null then reaches ValueConverter.wrap as a null Boolean.
                    if (value instanceof Failure) {
                        value = null;
                    }
                    // Any success value other than a Boolean or null throws ClassCastException
                    // here, and in that case no reply is sent for this call.
                    this.reply.reply(ValueConverter.wrap((Boolean)value));
                }
                return Unit.INSTANCE;
            // The success value is never read in this shape. The Flutter side learns only that no
            // error occurred.
            case 1:
                Throwable error2 = Flags.exceptionOrNull(value);
                if (error2 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error2));
                } else {
                    // wrap(null) is sent on success whatever the call produced, so the reply holds
                    // no payload.
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 2:
                Throwable error3 = Flags.exceptionOrNull(value);
                if (error3 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error3));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 3:
                Throwable error4 = Flags.exceptionOrNull(value);
                if (error4 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error4));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            // The List cast checks only the raw type, not the element type. A List holding any
            // kind of element passes here unchanged.
            case 4:
                Throwable error5 = Flags.exceptionOrNull(value);
                if (error5 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error5));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((List)value));
                }
                return Unit.INSTANCE;
            case 5:
                Throwable error6 = Flags.exceptionOrNull(value);
                if (error6 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error6));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    // A null TransportState is passed on when the value was null or was a leftover
                    // Failure.
                    this.reply.reply(ValueConverter.wrap((TransportState)value));
                }
                return Unit.INSTANCE;
            case 6:
                Throwable error7 = Flags.exceptionOrNull(value);
                if (error7 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error7));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 7:
                Throwable error8 = Flags.exceptionOrNull(value);
                if (error8 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error8));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((Boolean)value));
                }
                return Unit.INSTANCE;
            // The error-first pattern of case 0 is used, with a DlnaDevice cast. For example, a
            // success value that is a List instead throws ClassCastException before reply is
            // called.
            case 8:
                Throwable error9 = Flags.exceptionOrNull(value);
                if (error9 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error9));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((DlnaDevice)value));
                }
                return Unit.INSTANCE;
            case 9:
                Throwable error10 = Flags.exceptionOrNull(value);
                if (error10 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error10));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((RenderingState)value));
                }
                return Unit.INSTANCE;
            // The pattern is the same as case 0, but the success value is cast to PlaybackInfo
            // before wrapping.
            case 10:
                Throwable error11 = Flags.exceptionOrNull(value);
                if (error11 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error11));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((PlaybackInfo)value));
                }
                return Unit.INSTANCE;
            case 11:
                Throwable error12 = Flags.exceptionOrNull(value);
                if (error12 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error12));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 12:
                Throwable error13 = Flags.exceptionOrNull(value);
                if (error13 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error13));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            // Has the same branch shape as cases 4 and 23; the three List cases differ only in
            // their index.
            case 13:
                Throwable error14 = Flags.exceptionOrNull(value);
                if (error14 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error14));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((List)value));
                }
                return Unit.INSTANCE;
            case 14:
                Throwable error15 = Flags.exceptionOrNull(value);
                if (error15 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error15));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((Boolean)value));
                }
                return Unit.INSTANCE;
            case 15:
                Throwable error16 = Flags.exceptionOrNull(value);
                if (error16 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error16));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 16:
                Throwable error17 = Flags.exceptionOrNull(value);
                if (error17 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error17));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((Boolean)value));
                }
                return Unit.INSTANCE;
            // Casts to TimePosition. A null or Failure value reaches ValueConverter.wrap as a null
            // TimePosition.
            case 17:
                Throwable error18 = Flags.exceptionOrNull(value);
                if (error18 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error18));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((TimePosition)value));
                }
                return Unit.INSTANCE;
            case 18:
                Throwable error19 = Flags.exceptionOrNull(value);
                if (error19 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error19));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 19:
                Throwable error20 = Flags.exceptionOrNull(value);
                if (error20 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error20));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 20:
                Throwable error21 = Flags.exceptionOrNull(value);
                if (error21 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error21));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 21:
                Throwable error22 = Flags.exceptionOrNull(value);
                if (error22 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error22));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 22:
                Throwable error23 = Flags.exceptionOrNull(value);
                if (error23 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error23));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            // The last List case. Indices 24 and 25 below go back to replying with wrap(null).
            case 23:
                Throwable error24 = Flags.exceptionOrNull(value);
                if (error24 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error24));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    this.reply.reply(ValueConverter.wrap((List)value));
                }
                return Unit.INSTANCE;
            case 24:
                Throwable error25 = Flags.exceptionOrNull(value);
                if (error25 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error25));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            case 25:
                Throwable error26 = Flags.exceptionOrNull(value);
                if (error26 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error26));
                } else {
                    this.reply.reply(ValueConverter.wrap(null));
                }
                return Unit.INSTANCE;
            // Reached by every index outside 0 through 25, for example 26. An index mapping that
            // grows past 25 must add its own case, or its values are cast to MediaEntry.
            default:
                Throwable error27 = Flags.exceptionOrNull(value);
                if (error27 != null) {
                    this.reply.reply(ErrorCodec.encodeError(error27));
                } else {
                    if (value instanceof Failure) {
                        value = null;
                    }
                    // A success value that is not a MediaEntry or null throws ClassCastException
                    // here, before reply is called.
                    this.reply.reply(ValueConverter.wrap((MediaEntry)value));
                }
                return Unit.INSTANCE;
        }
    }
}
