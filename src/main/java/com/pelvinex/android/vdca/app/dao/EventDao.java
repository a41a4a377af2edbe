/*
 * Coroutine-style access to ClientEntity records: find by id or index, list all, delete by id, and
 * bulk insert. Each method hands its result to the given continuation, and bulk insert delivers a
 * List of Long.
 */
package com.pelvinex.android.vdca.app.dao;

import java.util.List;

import com.pelvinex.android.vdca.app.entity.ClientEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventDao {
    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object findByIndex(int index, Continuation<? super ClientEntity> continuation);

    Object findById(long id, Continuation<? super ClientEntity> continuation);

    Object insertAll(ClientEntity[] clientEntities, Continuation<? super List<Long>> continuation);

    Object getAll(Continuation<? super List<ClientEntity>> continuation);
}
