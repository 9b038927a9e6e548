/*
 * Three callbacks for start, stop and content updates, with the update content passed untyped.
 */
package valnonix.apps.vd.common;

public interface ViewCallback {

    void onStart();

    void onStop();

    void onUpdate(Object content);

}
