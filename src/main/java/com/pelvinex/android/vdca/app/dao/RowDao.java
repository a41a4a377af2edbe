/*
 * Coroutine-style queries and updates over EventEntity records, looked up by parent id, owner id
 * or a String key. Counts are offered per parent, per owner and overall. updateAll and deleteAll
 * take arrays of entities, while updateName changes one record's name by its id.
 */
package com.pelvinex.android.vdca.app.dao;

import java.util.List;

import com.pelvinex.android.vdca.app.entity.EventEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RowDao {
    Object findByParent(long parentId, Continuation<? super List<EventEntity>> continuation);

    Object updateAll(EventEntity[] eventEntities, Continuation<? super Unit> continuation);

    Object findByOwner(long ownerId, Continuation<? super List<EventEntity>> continuation);

    Object updateName(long id, String name, Continuation<? super Unit> continuation);

    Object countByParent(long parentId, Continuation<? super Integer> continuation);

    Object findByKey(String key, int limit, Continuation<? super List<EventEntity>> continuation);

    Object deleteAll(EventEntity[] eventEntities, Continuation<? super Unit> continuation);

    Object countByOwner(long ownerId, Continuation<? super Integer> continuation);

    Object count(Continuation<? super Integer> continuation);
}
