// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle, not served): binds use cases to the
// stand-in's camera for a lifecycle; they are unbound when that lifecycle is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound use cases get the camera at once in any lifecycle state short of destroyed, and lose it
 * only on ON_DESTROY, whereas CameraX runs them only while the lifecycle is started and stops them
 * on ON_STOP.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider";
        });
    }

    /**
     * Unlike CameraX, this stub makes no main-thread check.
     */
    public Camera bindToLifecycle(final LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        for (UseCase useCase : useCases) {
            LifecycleOwner other = bound.get(useCase);
            if (other != null && other != owner) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
            }
        }
        for (final UseCase useCase : useCases) {
            if (bound.put(useCase, owner) == null) {
                owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.getLifecycle().removeObserver(this);
                            if (bound.get(useCase) == source) unbind(useCase);
                        }
                    }
                });
            }
            useCase.setBoundCamera(cameraSelector);
        }
        return new Camera() {
        };
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase) != null) useCase.setBoundCamera(null);
        }
    }

    public void unbindAll() {
        List<UseCase> all = new ArrayList<>(bound.keySet());
        unbind(all.toArray(new UseCase[0]));
    }
}
