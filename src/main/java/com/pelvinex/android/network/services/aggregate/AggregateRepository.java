/*
 * Java view of a Kotlin suspend function: fetchAggregate takes a Continuation and returns either
 * the result or a suspension marker.
 */
package com.pelvinex.android.network.services.aggregate;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

import kotlin.coroutines.Continuation;

public interface AggregateRepository {
  Object fetchAggregate(Continuation<? super Resource<BaseEncDataModel>> continuation);
}
