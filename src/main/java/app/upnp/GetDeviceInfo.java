/*
 * Looks up one device by its UDN in the bound UPnP service's registry and replies with it
 * converted to a DlnaDevice. Remote and local devices go through separate DeviceMapper
 * conversions. The reply is null when the service, the registry or the device is missing, or when
 * the device is neither remote nor local. Parse errors and other exceptions become a Result
 * failure reply.
 */
package app.upnp;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDN;
import org.jupnp.registry.Registry;

import app.upnp.connection.UpnpServiceHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GetDeviceInfo extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceUdn request;
    public final ApiReplyHandler callback;
    public final UpnpPlugin service;

    public GetDeviceInfo(DeviceUdn request, ApiReplyHandler callback, UpnpPlugin service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new GetDeviceInfo(request, callback, service, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GetDeviceInfo) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ApiReplyHandler replyHandler = callback;
        UpnpPlugin upnpPlugin = service;
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        try {
            UpnpServiceHolder discoveryApi = upnpPlugin.getDiscoveryApi();
            String udn = request.value;
            // Calling getClass on a null holder throws a NullPointerException. That makes a
            // missing holder a failure reply rather than a null result.
            discoveryApi.getClass();
            // The service is null until the ServiceConnection has delivered it, and in that case
            // the reply is null.
            AndroidUpnpService androidUpnpService = discoveryApi.service;
            DlnaDevice dlnaDevice = null;
            if (androidUpnpService != null) {
                Registry registry = androidUpnpService.getRegistry();
                if (registry != null) {
                    // UDN.valueOf parses the request string, and a malformed value throws into the
                    // catch. Passing false as rootOnly lets the lookup also find embedded devices,
                    // not only root devices.
                    Device device = registry.getDevice(UDN.valueOf(udn), false);
                    if (device != null) {
                        if (device instanceof RemoteDevice) {
                            dlnaDevice = DeviceMapper.fromRemote((RemoteDevice) device);
                        } else if (device instanceof LocalDevice) {
                            LocalDevice localDevice = (LocalDevice) device;
                            dlnaDevice = DeviceMapper.fromLocal(localDevice);
                        }
                    }
                }
            }
            // dlnaDevice stays null on every branch that finds nothing, so "not found" reaches the
            // caller as a successful null, not an error.
            upnpPlugin.replyOnMain(replyHandler, dlnaDevice);
        } catch (Exception e) {
            upnpPlugin.replyOnMain(replyHandler, ResultKt.createFailure(e));
        }
        return Unit.INSTANCE;
    }
}
