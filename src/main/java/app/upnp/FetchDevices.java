/*
 * Returns a snapshot of the entries held by the discovery holder's registry listener. The copy is
 * taken under the listener's lock, so the reply is built from a list that later listener updates
 * cannot alter. A failure from getDiscoveryApi, or a null holder or listener, is reported as a
 * Result failure through replyOnMain.
 */
package app.upnp;

import java.util.List;

import app.upnp.connection.UpnpServiceHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchDevices extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UpnpPlugin service;
    public final ApiReplyHandler callback;

    public FetchDevices(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Unlike BindUpnpService, this class keeps no scope, so the first argument is ignored.
        return new FetchDevices(service, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchDevices) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        try {
            UpnpServiceHolder discoveryApi = service.getDiscoveryApi();
            // Reading listener from a null holder throws a NullPointerException, which the catch
            // below turns into a failure reply.
            UpnpRegistryListener deviceListener = discoveryApi.listener;
            List devices;
            // Copy the devices while holding the listener's lock
            synchronized (deviceListener.lock) {
                // toList returns a new list. Code that changes listeners must hold the same lock
                // for this copy to be consistent.
                devices = CollectionsKt.toList(deviceListener.listeners);
            }
            List arrayList = CollectionsKt.toList(devices);
            UpnpPlugin upnpPlugin = service;
            ApiReplyHandler apiReplyHandler = callback;
            // The list may be empty when nothing has been collected yet. Empty is still sent as a
            // success.
            upnpPlugin.replyOnMain(apiReplyHandler, arrayList);
        } catch (Exception e) {
            UpnpPlugin upnpPlugin2 = service;
            ApiReplyHandler apiReplyHandler2 = callback;
            upnpPlugin2.replyOnMain(apiReplyHandler2, ResultKt.createFailure(e));
        }
        return Unit.INSTANCE;
    }
}
