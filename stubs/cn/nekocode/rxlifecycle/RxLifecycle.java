// Stand-in for nekocode RxLifecycle (not served): disposes RxJava 2 subscriptions when their Activity is destroyed.
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class RxLifecycle {
    private static final Map<Activity, RxLifecycle> BOUND = new WeakHashMap<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static RxLifecycle bind(@NonNull Activity activity) {
        synchronized (BOUND) {
            RxLifecycle lifecycle = BOUND.get(activity);
            if (lifecycle == null) {
                lifecycle = new RxLifecycle(activity);
                BOUND.put(activity, lifecycle);
            }
            return lifecycle;
        }
    }

    private RxLifecycle(final Activity activity) {
        if (activity.isDestroyed()) {
            disposables.dispose();
            return;
        }
        final Application app = activity.getApplication();
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    disposables.dispose();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /** Disposes the subscription (without a terminal event downstream) when the activity is destroyed. */
    public <T> ObservableTransformer<T, T> withObservable() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(final Observable<T> upstream) {
                return new Observable<T>() {
                    @Override
                    protected void subscribeActual(final Observer<? super T> observer) {
                        upstream.subscribe(new Observer<T>() {
                            private Disposable upstreamDisposable;

                            @Override
                            public void onSubscribe(Disposable d) {
                                upstreamDisposable = d;
                                observer.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(T t) {
                                observer.onNext(t);
                            }

                            @Override
                            public void onError(Throwable e) {
                                disposables.delete(upstreamDisposable);
                                observer.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                disposables.delete(upstreamDisposable);
                                observer.onComplete();
                            }
                        });
                    }
                };
            }
        };
    }
}
