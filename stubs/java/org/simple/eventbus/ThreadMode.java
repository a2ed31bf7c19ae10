// Stand-in for AndroidEventBus (org.simple.eventbus): ThreadMode, the thread a @Subscriber method is
// called on. MAIN: the main thread.
package org.simple.eventbus;

public enum ThreadMode {
	MAIN
}
