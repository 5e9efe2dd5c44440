/*
 * Answers every call the Maps client makes on its delegate interfaces through one reflective
 * InvocationHandler. It records what the code under test sets, so tests can read it, and replays
 * camera moves when a test asks. map() installs proxies in CameraUpdateFactory and
 * BitmapDescriptorFactory as well, so it must run before the screen uses either. Calls it does not
 * handle get zero, false or null, or another proxy backed by this handler, so chains of calls on
 * interfaces do not throw.
 */
package com.syvarel.easybarrier.proximity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The map that Google Play services would hand onMapReady, as a recording stand-in: what the app sets on
 * it (map type, style, markers, camera listener) is kept for the test to read.
 */
final class FakeMap implements InvocationHandler {
    /**
     * Last value passed to setMapType; 0 until the screen sets one.
     */
    int mapType;
    /**
     * Becomes true on any setMapStyle call; the style itself is never checked.
     */
    boolean styled;
    /**
     * The target returned by getCameraPosition. Only moveCameraTo changes it.
     */
    LatLng cameraTarget = new LatLng(0, 0);
    final List<MarkerOptions> markers = new ArrayList<>();
    /**
     * Set by setOnCameraMoveListener together with its declared parameter type. Until the screen
     * registers a listener both are null, and moveCameraTo throws NullPointerException.
     */
    Object cameraMoveListener;
    Class<?> cameraMoveListenerType;

    /** Also does what MapsInitializer does: makes the camera and icon factories usable. */
    GoogleMap map() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, this));
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zzi.class, this));
        return new GoogleMap(proxy(IGoogleMapDelegate.class, this));
    }

    /**
     * Throws IndexOutOfBoundsException if no marker has been added yet.
     */
    MarkerOptions marker() { return markers.get(markers.size() - 1); }

    /** The user drags the map so that its centre is at the given point. */
    void moveCameraTo(LatLng target) throws Exception {
        cameraTarget = target;
        // The listener type is matched by shape rather than by method name: every declared
        // no-argument void method is invoked on it.
        for (Method m : cameraMoveListenerType.getDeclaredMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == void.class) m.invoke(cameraMoveListener);
        }
    }

    static <T> T proxy(Class<T> type, InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(FakeMap.class.getClassLoader(), new Class<?>[]{type}, h));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "setMapType": mapType = (Integer) args[0]; return null;
            case "getMapType": return mapType;
            case "setMapStyle": styled = true; return true;
            // Reports the current target at zoom 17, with tilt and bearing 0.
            case "getCameraPosition": return new CameraPosition(cameraTarget, 17f, 0f, 0f);
            case "setOnCameraMoveListener": cameraMoveListener = args[0]; cameraMoveListenerType = method.getParameterTypes()[0]; return null;
            case "addMarker": {
                MarkerOptions options = (MarkerOptions) args[0];
                markers.add(options);
                // The returned marker delegate answers any LatLng-returning call with the position
                // of the options it was added with. All other calls go to defaultFor.
                return proxy(method.getReturnType(), (p, m, a) -> {
                    if (m.getReturnType() == LatLng.class) return options.getPosition();
                    return defaultFor(m.getReturnType(), this);
                });
            }
            default: return defaultFor(method.getReturnType(), this);
        }
    }

    static Object defaultFor(Class<?> t, InvocationHandler h) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        // Interface results become new proxies on the same handler, so calls can chain. Classes
        // and arrays give null.
        if (t.isInterface()) return proxy(t, h);
        return null;
    }
}
