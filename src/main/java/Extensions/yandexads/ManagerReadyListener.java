/*
 * A manager calls onReady after the SDK's initialisation comes back through the looper.
 */
package Extensions.yandexads;

/**
 * Told once the SDK has initialised and the manager is usable.
 */
public interface ManagerReadyListener {
    void onReady();
}
