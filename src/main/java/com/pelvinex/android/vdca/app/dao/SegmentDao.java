/*
 * Coroutine-style access to UserPropertyEntity records, shaped like EventDao: find by id or index,
 * list all, delete by id, and bulk insert whose continuation receives a List of Long.
 */
package com.pelvinex.android.vdca.app.dao;

import java.util.List;

import com.pelvinex.android.vdca.app.entity.UserPropertyEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SegmentDao {
    Object findById(long id, Continuation<? super UserPropertyEntity> continuation);

    Object getAll(Continuation<? super List<UserPropertyEntity>> continuation);

    Object findByIndex(int index, Continuation<? super UserPropertyEntity> continuation);

    Object insertAll(UserPropertyEntity[] userPropertyEntities, Continuation<? super List<Long>> continuation);

    Object deleteById(long id, Continuation<? super Unit> continuation);
}
