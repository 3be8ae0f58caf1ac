// Stand-in for okrx2's ObservableResponse: the request as an Observable<Response<T>>, run blocking on the subscribing thread.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CacheCall;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(final Request<T, ? extends Request> request) {
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> emitter) {
                final CacheCall<T> call = new CacheCall<T>(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                // Emits one Response only, so under FIRST_CACHE_THEN_REQUEST a cache hit ends the
                // stream, where okrx2 emits the cached Response and then the network one.
                Response<T> response = call.execute();
                if (response.getException() != null) {
                    emitter.tryOnError(response.getException());
                } else {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }
        });
    }
}
