/*
 * Empty marker value; create returns a distinct new instance on each call, so every post is a new
 * object.
 */
package events;

/** A one-shot event value posted on a LiveData (the route event HomeActivity sends on leaving step-through). */
public final class SingleEvent {

    public static SingleEvent create() {
        return new SingleEvent();
    }
}
