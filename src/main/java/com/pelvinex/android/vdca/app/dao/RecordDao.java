/*
 * Implements a Room data-access object for ClientEntity rows. insertAll and deleteById run writes
 * inside explicit transactions, while findById, getAll and findByIndex run read queries and map
 * each cursor row to a ClientEntity from four columns. All statement text and column names are
 * built at run time by private decode helpers that write their result into slot 0 of a one-element
 * array, and those helpers call methods found by reflection. Each reflected Method is stored in
 * the shared static map ReflectionCache.methods under a fixed integer key, so the first caller for
 * a key does the lookup and every later caller with that key reuses it, even from a different
 * helper. Exceptions raised inside reflective calls are unwrapped by rethrowCause and rethrown
 * unchecked through sneakyThrow.
 */
package com.pelvinex.android.vdca.app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvinex.android.vdca.app.entity.ClientEntity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.IndexRange;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public method hands a Callable to CoroutinesRoom.execute together with the caller's
 * Continuation, so it returns either the finished result or a suspension marker, as any Kotlin
 * suspend function does when called from Java.
 */
public final class RecordDao implements EventDao {

  /**
   * Step bytes read by decodeName: after the first byte, each step is subtracted from a running
   * value to give the next name byte.
   */
  private static final byte[] QUERY_NAME_BYTES = new byte[] {};
  /**
   * decode passes NAME_SEED & 5 to decodeName as the seed and derives the other two arguments from
   * it; with 99 that is 99 & 5 = 1, so they are 1 and 0.
   */
  private static final int NAME_SEED = 99;
  /**
   * Lookup table for decode: each entry is first mapped through a reflected method, then indexed
   * by input data plus or minus the offset.
   */
  private static final char[] QUERY_ALPHABET = new char[] {};
  /**
   * decode does not use this value directly; it passes it through a reflected method, and the
   * result is subtracted from every looked-up character.
   */
  private static final int QUERY_KEY = 1445548247;
  /**
   * Only consulted when QUERY_USES_BYTE_DATA is false: false then picks the int-array branch and
   * true the char-data branch of decode.
   */
  private static final boolean QUERY_USES_CHAR_DATA = true;
  /**
   * True makes decode build its result from the byte data and return before either other branch is
   * reached.
   */
  private static final boolean QUERY_USES_BYTE_DATA = true;

  /**
   * Step bytes for decodeInsertName, read from position 4 onward when start is 0.
   */
  private static final byte[] INSERT_NAME_BYTES = new byte[] {};
  /**
   * XORed with a fixed mask, and the result is XORed with each long returned by the reflected
   * per-character call in decodeInsertQuery.
   */
  private static final long INSERT_KEY = -1420278589932817247L;

  /**
   * Step bytes for decodeDeleteName; decodeDeleteQuery also uses its length as the count for one
   * of the names.
   */
  private static final byte[] DELETE_NAME_BYTES = new byte[] {};
  /**
   * Table that decodeDeleteQuery maps character by character through a reflected method and then
   * slices from params[0] for params[1] characters.
   */
  private static final char[] DELETE_ALPHABET = new char[] {};

  private static final byte[] FIND_BY_ID_NAME_BYTES = new byte[] {};
  /**
   * Combined with the same mask as INSERT_KEY, but used only in decodeFindByIdColumn.
   */
  private static final long FIND_BY_ID_KEY = 6602764945475600503L;

  private static final byte[] GET_ALL_NAME_BYTES = new byte[] {};
  /**
   * Passed both XORed with a mask, as the permutation key, and unchanged, as the third argument of
   * the reflected per-character call in decodeGetAllColumn.
   */
  private static final long GET_ALL_KEY = 5883350673987448133L;

  private static final byte[] FIND_BY_INDEX_NAME_BYTES = new byte[] {};
  /**
   * Same seed arithmetic as NAME_SEED: decodeFindByIndexColumn uses FIND_BY_INDEX_NAME_SEED & 5,
   * which is 1, and 1 - 1 = 0.
   */
  private static final int FIND_BY_INDEX_NAME_SEED = 99;
  /**
   * XOR key for the per-character longs in decodeFindByIndexColumn, applied after the shared mask.
   */
  private static final long FIND_BY_INDEX_KEY = -8951042359407443195L;

  /**
   * Shared by every Callable below; it supplies transactions and runs the read queries.
   */
  final RoomDatabase database;
  /**
   * Built once per DAO and reused by insertAll for every batch.
   */
  final EntityInsertionAdapter<ClientEntity> insertionAdapter;
  /**
   * Reusable delete statement that deleteById borrows with acquire and must always return with
   * release.
   */
  final SharedSQLiteStatement deleteStatement;

  /**
   * Both statement objects are created here, but their SQL text is not built until Room first asks
   * for it through createQuery.
   */
  public RecordDao(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter =
        new EntityInsertionAdapter<ClientEntity>(database) {
          @Override
          protected void bind(SupportSQLiteStatement statement, ClientEntity entity) {
            // Delegates so the column binding can be read apart from the overridden framework
            // hook.
            bindEntity(statement, entity);
          }

          @Override
          protected String createQuery() {
            Object[] out1 = new Object[1];
            // The decoded text goes into out1[0]; intern makes repeated decodes of the same text
            // return one shared String instance.
            decodeInsertQuery("", 53279, out1);
            return ((String) out1[0]).intern();
          }

          // Parameter positions are 1-based, and the order id, data, data hash code, size must
          // match the parameter order of the statement that createQuery returns.
          protected void bindEntity(SupportSQLiteStatement statement, ClientEntity entity) {
            statement.bindLong(1, entity.getId());
            statement.bindString(2, entity.getData());
            // The int values are widened to long because SQLite binds integers only as 64-bit
            // values.
            statement.bindLong(3, entity.getDataHashCode());
            statement.bindLong(4, entity.getSize());
          }
        };
    this.deleteStatement =
        new SharedSQLiteStatement(database) {
          @Override
          public String createQuery() {
            // Passed to decodeDeleteQuery, which reads slots 0 to 3 of this array as start,
            // length, shift and rotation.
            final int[] params = new int[] {};
            Object[] out1 = new Object[1];
            // reverse is true, so decodeDeleteQuery reverses the characters after any rotation and
            // before any shift.
            decodeDeleteQuery("", params, true, out1);
            return ((String) out1[0]).intern();
          }
        };
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object insertAll(
      final ClientEntity[] entities, Continuation<? super List<Long>> continuation) {
    // The true argument tells Room the work is a transaction, so the Callable runs on Room's
    // transaction executor.
    return CoroutinesRoom.execute(
        database,
        true,
        new Callable<List<Long>>() {
          public List<Long> call() throws Exception {
            // The explicit transaction makes the batch all-or-nothing: if any row fails,
            // endTransaction rolls back the rows already inserted.
            database.beginTransaction();
            try {
              // Returns one row id per entity, in the same order as the input array.
              List<Long> result = insertionAdapter.insertAndReturnIdsList(entities);
              // Must come after the insert and before endTransaction; without it endTransaction
              // rolls back every insert.
              database.setTransactionSuccessful();
              return result;
            } finally {
              // Runs on success and on exception alike, so the transaction is always closed; it
              // commits only when marked successful.
              database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object deleteById(final long id, Continuation<? super Unit> continuation) {
    // Marked as a write transaction, like insertAll.
    return CoroutinesRoom.execute(
        database,
        true,
        new Callable<Unit>() {
          public Unit call() throws Exception {
            // acquire returns the shared compiled statement when it is free, so the SQL text is
            // built and compiled once and then reused.
            SupportSQLiteStatement stmt = deleteStatement.acquire();
            // The id goes into the statement's only parameter, position 1.
            stmt.bindLong(1, id);
            try {
              // The transaction opens after binding and inside the outer try, so the statement is
              // released even when beginTransaction throws.
              database.beginTransaction();
              try {
                // Any number of matching rows, including none, counts as success; the affected-row
                // count is discarded.
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
              } finally {
                database.endTransaction();
              }
            } finally {
              // Returns the statement to the shared slot; a statement left acquired would make
              // later calls compile a new one each time.
              deleteStatement.release(stmt);
            }
          }
        },
        continuation);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object findById(long id, Continuation<? super ClientEntity> continuation) {
    Object[] out1 = new Object[1];
    // decode rebuilds and re-interns the SQL text on every call; the query object below is
    // acquired with one bind argument.
    decode(null, "", null, 127, out1);
    final String _sql = ((String) out1[0]).intern();
    // Pooled query object; the finally block inside the Callable must release it once the cursor
    // has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room connects this signal to the coroutine, so cancelling the caller can abort the running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction; a single read query needs none.
    return CoroutinesRoom.execute(
        database,
        false,
        _cancellationSignal,
        new Callable<ClientEntity>() {
          @Override
          public ClientEntity call() throws Exception {
            // The last argument is null, so this cursor query is given no cancellation signal of
            // its own.
            final Cursor _cursor =
                DBUtil.query(database, _statement, false, null);
            try {
              Object[] out1 = new Object[1];
              // Each column name is decoded with its own key: 39839, 61043, 59093 and 7331 give
              // the id, data, hash code and size columns in that order.
              decodeFindByIdColumn("", 39839, out1);
              String tmp = ((String) out1[0]);
              // Throws IllegalArgumentException when the result set has no column of that name,
              // rather than reading a wrong index.
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out2 = new Object[1];
              decodeFindByIdColumn("", 61043, out2);
              tmp = ((String) out2[0]);
              final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out3 = new Object[1];
              decodeFindByIdColumn("", 59093, out3);
              tmp = ((String) out3[0]);
              final int _cursorIndexOfDataHashCode =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out4 = new Object[1];
              decodeFindByIdColumn("", 7331, out4);
              tmp = ((String) out4[0]);
              final int _cursorIndexOfSize =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              final ClientEntity _result;
              // Only the first row is read; if the query matches several rows, the rest are
              // ignored.
              if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                final int _tmpDataHashCode;
                _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _result =
                    new ClientEntity(
                        _tmpId,
                        _tmpData,
                        _tmpDataHashCode,
                        _tmpSize)  ;
              } else {
                // No matching row gives null, so callers must handle a missing entity.
                _result = null;
              }
              return _result;
            } finally {
              // Closing the cursor before releasing the statement returns the pooled query only
              // after its results are no longer read.
              _cursor.close();
              _statement.release();
            }
          }
        },
        continuation);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object getAll(Continuation<? super List<ClientEntity>> continuation) {
    Object[] out1 = new Object[1];
    // Same decode arguments as findById, but the statement is acquired with zero bind arguments
    // because getAll binds nothing.
    decode(null, "", null, 127, out1);
    final String _sql = ((String) out1[0]).intern();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(
        database,
        false,
        _cancellationSignal,
        new Callable<List<ClientEntity>>() {
          @Override
          public List<ClientEntity> call() throws Exception {
            final Cursor _cursor =
                DBUtil.query(database, _statement, false, null);
            try {
              Object[] out1 = new Object[1];
              // All four column lookups call decodeGetAllColumn with seed 1; each result goes to
              // getColumnIndexOrThrow, which fails fast if a column is missing.
              decodeGetAllColumn("", 1, out1);
              String tmp = ((String) out1[0]);
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out2 = new Object[1];
              decodeGetAllColumn("", 1, out2);
              tmp = ((String) out2[0]);
              final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out3 = new Object[1];
              decodeGetAllColumn("", 1, out3);
              tmp = ((String) out3[0]);
              final int _cursorIndexOfDataHashCode =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out4 = new Object[1];
              decodeGetAllColumn("", 1, out4);
              tmp = ((String) out4[0]);
              final int _cursorIndexOfSize =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              // Sizing by getCount avoids growing the list while rows are read; an empty result
              // gives an empty list, never null.
              final List<ClientEntity> _result =
                  new ArrayList<ClientEntity>(_cursor.getCount());
              // A new cursor starts before the first row, so moveToNext both advances and ends the
              // loop after the last row.
              while (_cursor.moveToNext()) {
                final ClientEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                final int _tmpDataHashCode;
                _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _item =
                    new ClientEntity(
                        _tmpId,
                        _tmpData,
                        _tmpDataHashCode,
                        _tmpSize);
                _result.add(_item);
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        },
        continuation);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object findByIndex(int index, Continuation<? super ClientEntity> continuation) {
    Object[] out1 = new Object[1];
    decode(null, "", null, 127, out1);
    final String _sql = ((String) out1[0]).intern();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int index is bound through bindLong, which widens it without loss.
    _statement.bindLong(_argIndex, index);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(
        database,
        false,
        _cancellationSignal,
        new Callable<ClientEntity>() {
          @Override
          public ClientEntity call() throws Exception {
            final Cursor _cursor =
                DBUtil.query(database, _statement, false, null);
            try {
              Object[] out1 = new Object[1];
              // Column keys 6607, 52861, 31567 and 41941 give the id, data, hash code and size
              // columns in that order.
              decodeFindByIndexColumn("", 6607, out1);
              String tmp = ((String) out1[0]);
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out2 = new Object[1];
              decodeFindByIndexColumn("", 52861, out2);
              tmp = ((String) out2[0]);
              final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out3 = new Object[1];
              decodeFindByIndexColumn("", 31567, out3);
              tmp = ((String) out3[0]);
              final int _cursorIndexOfDataHashCode =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              Object[] out4 = new Object[1];
              decodeFindByIndexColumn("", 41941, out4);
              tmp = ((String) out4[0]);
              final int _cursorIndexOfSize =
                  CursorUtil.getColumnIndexOrThrow(_cursor, tmp.intern());
              final ClientEntity _result;
              // As in findById, only the first row counts and no row gives null.
              if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                final int _tmpDataHashCode;
                _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                _result =
                    new ClientEntity(
                        _tmpId,
                        _tmpData,
                        _tmpDataHashCode,
                        _tmpSize);
              } else {
                _result = null;
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        },
        continuation);
  }

  // Decodes an obfuscated SQL string into out[0]; helper methods are resolved by reflection and cached.
  private static void decode(
      int[] indices, String byteData, String charData, int offset, Object[] out) {
    try {
      // Each input form (chars, bytes or the indices array) is prepared only when given; only one
      // of them is used, chosen by the flags below.
      char[] chars = charData != null ? charData.toCharArray() : null;
      if ("".equals(byteData)) { out[0] = ""; return; }
      byte[] bytes = byteData != null ? byteData.getBytes("") : null;
      // range carries the loop position and length so the reflected advance method can update them
      // in place.
      IndexRange range = new IndexRange();
      char[] alphabet = QUERY_ALPHABET;
      // Maps every table entry through a cached one-int reflected method into a new array, leaving
      // QUERY_ALPHABET itself unchanged.
      if (alphabet != null) {
        int length = alphabet.length;
        char[] mapped = new char[length];
        for (int i = 0; i < length; i++) {
          char ch = alphabet[i];
          char mappedChar;
          try {
            // Cache lookup first; the class load and name decoding below run only while this key
            // is still empty.
            Object method = ReflectionCache.methods.get(844744935);
            if (method == null) {
              Class<?> type = (Class<?>) ReflectionCache.loadClass(1570, 36, (char) 2973);
              byte first = (byte) (NAME_SEED & 5);
              byte second = (byte) (first - 1);
              Object[] name = new Object[1];
              // Arguments 1, 0, 0 come from NAME_SEED & 5 and that value minus 1; with count 0,
              // decodeName yields a one-byte name.
              decodeName(first, second, second, name);
              method = type.getMethod((String) name[0], int.class);
              ReflectionCache.methods.put(844744935, method);
            }
            mappedChar = (Character) ((Method) method).invoke(null, (int) ch);
          } catch (Throwable t) {
            // The reflective wrapper is dropped so that callers see the exception thrown by the
            // target method.
            throw rethrowCause(t);
          }
          mapped[i] = mappedChar;
        }
        alphabet = mapped;
      }
      int key;
      try {
        Object method = ReflectionCache.methods.get(843897544);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1641, 35, (char) 500);
          Object[] name = new Object[1];
          decodeName(0, (byte) 0, (byte) 0, name);
          method = type.getMethod((String) name[0], int.class);
          ReflectionCache.methods.put(843897544, method);
        }
        // The mapped key is computed once per decode call and then subtracted from every output
        // character.
        key = (Integer) ((Method) method).invoke(null, QUERY_KEY);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
      if (QUERY_USES_BYTE_DATA) {
        // The output has one character per input byte.
        range.length = bytes.length;
        char[] result = new char[range.length];
        range.index = 0;
        while (range.index < range.length) {
          // Output is filled front to back from input read back to front: with three bytes,
          // result[0] comes from bytes[2] and result[2] from bytes[0].
          result[range.index] =
              (char) (alphabet[bytes[range.length - 1 - range.index] + offset] - key);
          try {
            // Nothing else in this loop changes range.index, so the loop relies on this reflected
            // call, given range twice, to advance it.
            Object method = ReflectionCache.methods.get(-1148378032);
            if (method == null) {
              method =
                  ((Class<?>) ReflectionCache.loadClass(69, 34, (char) 52707))
                      .getMethod("", Object.class, Object.class);
              ReflectionCache.methods.put(-1148378032, method);
            }
            ((Method) method).invoke(null, range, range);
          } catch (Throwable t) {
            throw rethrowCause(t);
          }
        }
        out[0] = new String(result);
        return;
      }
      if (!QUERY_USES_CHAR_DATA) {
        range.length = indices.length;
        char[] result = new char[range.length];
        range.index = 0;
        while (range.index < range.length) {
          // Here the offset is subtracted from each index, whereas the byte branch adds it.
          result[range.index] =
              (char) (alphabet[indices[range.length - 1 - range.index] - offset] - key);
          // This branch advances the index itself instead of calling the reflected method.
          range.index++;
        }
        out[0] = new String(result);
        return;
      }
      range.length = chars.length;
      char[] result = new char[range.length];
      range.index = 0;
      while (range.index < range.length) {
        // Reads chars back to front like the byte branch, subtracting offset before the table
        // lookup.
        result[range.index] =
            (char) (alphabet[chars[range.length - 1 - range.index] - offset] - key);
        try {
          Object method = ReflectionCache.methods.get(-1148378032);
          if (method == null) {
            method =
                ((Class<?>) ReflectionCache.loadClass(69, 34, (char) 52707))
                    .getMethod("", Object.class, Object.class);
            ReflectionCache.methods.put(-1148378032, method);
          }
          ((Method) method).invoke(null, range, range);
        } catch (Throwable t) {
          throw rethrowCause(t);
        }
      }
      out[0] = new String(result);
    } catch (Throwable t) {
      // Any checked exception, such as one from the charset lookup, leaves unchanged and
      // undeclared.
      throw sneakyThrow(t);
    }
  }

  // Decodes a reflective method name for decode().
  @SuppressWarnings("deprecation")
  private static void decodeName(int seed, byte start, byte count, Object[] out) {
    // The running value starts from the seed; for seed 1 that is 1 * 54 + 67.
    int value = seed * 54 + 67;
    // A count of n gives 2n + 1 bytes, so count 0 gives a one-byte name.
    int length = count * 2 + 1;
    byte[] source = QUERY_NAME_BYTES;
    int position = 3 - start * 4;
    byte[] result = new byte[length];
    int index = 0;
    // When there is no step table, the value is shifted by the position instead of reading from
    // source.
    if (source == null) {
      value += -position;
    }
    while (true) {
      int next = index + 1;
      result[index] = (byte) value;
      // The length check comes before any source read, so a one-byte name never touches source.
      if (next == length) {
        out[0] = new String(result, 0);
        return;
      }
      position++;
      // Each later byte is the previous byte minus the next step, read from index 4 onward when
      // start is 0.
      value += -source[position];
      index = next;
    }
  }

  // Decodes the insert statement into out[0].
  private static void decodeInsertQuery(String data, int key, Object[] out) {
    char[] chars = data != null ? data.toCharArray() : null;
    // state carries the key and loop index into the reflected calls, which receive it twice.
    DecodeState2 state = new DecodeState2();
    state.key = key;
    int length = chars.length;
    long[] decoded = new long[length];
    state.index = 0;
    // The first pass turns each character into a long through a cached three-argument reflected
    // method and XORs it with the masked key.
    while (state.index < chars.length) {
      int index = state.index;
      char ch = chars[state.index];
      long value;
      try {
        Object method = ReflectionCache.methods.get(-1316029800);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(312, 34, (char) 27612);
          Object[] name = new Object[1];
          decodeInsertName((short) 0, (short) 0, (byte) 0, name);
          method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
          ReflectionCache.methods.put(-1316029800, method);
        }
        // The key is set in state before the loop, so the reflected call can read it along with
        // the character.
        value = (Long) ((Method) method).invoke(null, (int) ch, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
      // For each position, the output equals the reflected value XOR INSERT_KEY XOR the mask.
      decoded[index] = value ^ (INSERT_KEY ^ 0x9c04dede05516d4L);
      try {
        // This loop never increments state.index itself; ending it depends on this reflected call.
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          // Offset 1 starts decodeInsertName 3 lower than offset 0, so the two cached methods get
          // different names.
          decodeInsertName((short) 0, (short) 0, (byte) 1, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    // The second pass narrows each long to a char, keeping the low 16 bits, and advances through
    // the same cached method.
    char[] result = new char[length];
    state.index = 0;
    while (state.index < chars.length) {
      result[state.index] = (char) (int) decoded[state.index];
      try {
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          decodeInsertName((short) 0, (short) 0, (byte) 1, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    out[0] = new String(result);
  }

  // Decodes a reflective method name for decodeInsertQuery().
  @SuppressWarnings("deprecation")
  private static void decodeInsertName(short start, short count, byte offset, Object[] out) {
    // With count 0, last is 0 and the name is a single byte.
    int last = count * 2;
    int position = 4 - start * 3;
    byte[] source = INSERT_NAME_BYTES;
    // Each unit of offset lowers the first byte by 3.
    int value = 105 - offset * 3;
    byte[] result = new byte[last + 1];
    decoding:
    {
      int step;
      int index;
      // With no step table the loop starts at index 0 and uses last as the first step instead of
      // reading source.
      if (source == null) {
        step = last;
        index = 0;
      } else {
        result[0] = (byte) value;
        index = 1;
        // A one-byte name returns here, before source is read.
        if (last == 0) {
          break decoding;
        }
        step = source[position];
      }
      while (true) {
        position++;
        // Each next byte is the previous one minus the step just read.
        value += -step;
        int current = index;
        result[current] = (byte) value;
        index = current + 1;
        // The byte at index last is written before the loop ends, so the result holds last + 1
        // bytes.
        if (current == last) {
          break;
        }
        step = source[position];
      }
    }
    out[0] = new String(result, 0);
  }

  // Decodes the delete statement into out[0].
  private static void decodeDeleteQuery(String data, int[] params, boolean reverse, Object[] out) {
    try {
      if ("".equals(data)) { out[0] = ""; return; }
      // flags, when present, holds one byte per output character; a 1 picks one reflected method
      // and any other value the other.
      byte[] flags = data != null ? data.getBytes("") : null;
      DecodeState4 state = new DecodeState4();
      // The four params slots drive the later steps: a slice of the table, a character shift and a
      // left rotation.
      int start = params[0];
      int length = params[1];
      int shift = params[2];
      int rotation = params[3];
      char[] alphabet = DELETE_ALPHABET;
      if (alphabet != null) {
        int size = alphabet.length;
        char[] mapped = new char[size];
        for (int i = 0; i < size; i++) {
          char ch = alphabet[i];
          char mappedChar;
          try {
            Object method = ReflectionCache.methods.get(-1806255874);
            if (method == null) {
              Class<?> type = (Class<?>) ReflectionCache.loadClass(1820, 35, (char) 0);
              Object[] name = new Object[1];
              decodeDeleteName(0, 3, (byte) 0, name);
              method = type.getMethod((String) name[0], int.class);
              ReflectionCache.methods.put(-1806255874, method);
            }
            mappedChar = (Character) ((Method) method).invoke(null, (int) ch);
          } catch (Throwable t) {
            throw rethrowCause(t);
          }
          mapped[i] = mappedChar;
        }
        alphabet = mapped;
      }
      char[] chars = new char[length];
      // Copies length characters starting at start; a slice that runs past the table throws
      // IndexOutOfBoundsException.
      System.arraycopy(alphabet, start, chars, 0, length);
      if (flags != null) {
        char[] decoded = new char[length];
        state.index = 0;
        // Each mapped character is computed from the current character and the previously decoded
        // one, so the chain starts from the zero character.
        char previous = '\0';
        while (state.index < length) {
          int index = state.index;
          char ch = chars[state.index];
          char mappedChar;
          if (flags[state.index] == 1) {
            try {
              Object method = ReflectionCache.methods.get(189005489);
              if (method == null) {
                Class<?> type = (Class<?>) ReflectionCache.loadClass(1386, 42, (char) 28911);
                Object[] name = new Object[1];
                // Names 1 and 0 for the two branches differ only in the seed passed to
                // decodeDeleteName.
                decodeDeleteName(0, 0, (byte) 0, name);
                method = type.getMethod((String) name[0], int.class, int.class);
                ReflectionCache.methods.put(189005489, method);
              }
              mappedChar = (Character) ((Method) method).invoke(null, (int) ch, (int) previous);
            } catch (Throwable t) {
              throw rethrowCause(t);
            }
          } else {
            try {
              Object method = ReflectionCache.methods.get(1076509170);
              if (method == null) {
                Class<?> type = (Class<?>) ReflectionCache.loadClass(1386, 42, (char) 28911);
                Object[] name = new Object[1];
                decodeDeleteName(0, 1, (byte) 0, name);
                method = type.getMethod((String) name[0], int.class, int.class);
                ReflectionCache.methods.put(1076509170, method);
              }
              mappedChar = (Character) ((Method) method).invoke(null, (int) ch, (int) previous);
            } catch (Throwable t) {
              throw rethrowCause(t);
            }
          }
          decoded[index] = mappedChar;
          // Storing the decoded character, not the source one, makes every output depend on all
          // the outputs before it.
          previous = decoded[state.index];
          try {
            Object method = ReflectionCache.methods.get(1378882838);
            if (method == null) {
              Class<?> type = (Class<?>) ReflectionCache.loadClass(1317, 34, (char) 0);
              byte count = (byte) DELETE_NAME_BYTES.length;
              Object[] name = new Object[1];
              // The count is the table length and the last argument is that length minus 4.
              decodeDeleteName(0, count, (byte) (count - 4), name);
              method = type.getMethod((String) name[0], Object.class, Object.class);
              ReflectionCache.methods.put(1378882838, method);
            }
            ((Method) method).invoke(null, state, state);
          } catch (Throwable t) {
            throw rethrowCause(t);
          }
        }
        chars = decoded;
      }
      // Left rotation by rotation places: with length 5 and rotation 2, split is 3, so abcde
      // becomes cdeab.
      if (rotation > 0) {
        char[] copy = new char[length];
        System.arraycopy(chars, 0, copy, 0, length);
        int split = length - rotation;
        System.arraycopy(copy, 0, chars, split, rotation);
        System.arraycopy(copy, rotation, chars, 0, split);
      }
      // Reversal runs after rotation, so swapping these steps would give a different string: cdeab
      // reversed is baedc.
      if (reverse) {
        char[] reversed = new char[length];
        state.index = 0;
        while (state.index < length) {
          reversed[state.index] = chars[length - state.index - 1];
          state.index++;
        }
        chars = reversed;
      }
      // Subtracts params[2] from every character, applied last; a shift of 3 turns d into a.
      if (shift > 0) {
        state.index = 0;
        while (state.index < length) {
          chars[state.index] = (char) (chars[state.index] - params[2]);
          state.index++;
        }
      }
      out[0] = new String(chars);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes a reflective method name for decodeDeleteQuery().
  @SuppressWarnings("deprecation")
  private static void decodeDeleteName(int start, int seed, byte count, Object[] out) {
    // The seed raises the first byte one for one; count gives 3 * count + 1 bytes.
    int value = seed + 69;
    byte[] source = DELETE_NAME_BYTES;
    int last = count * 3;
    int position = start * 4 + 4;
    byte[] result = new byte[last + 1];
    int index = 0;
    // With no step table, the value is negated and offset by last, and position skips one slot.
    if (source == null) {
      position++;
      value = -value + last;
    }
    while (true) {
      result[index] = (byte) value;
      // The length check comes before the first source read, so count 0 never reads the table.
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      index++;
      byte step = source[position];
      position++;
      // Each next byte is the previous one minus the step, read from position 4 onward when start
      // is 0.
      value = -step + value;
    }
  }

  // Decodes a column name for findById() into out[0].
  private static void decodeFindByIdColumn(String data, int key, Object[] out) {
    char[] chars = data != null ? data.toCharArray() : null;
    DecodeState2 state = new DecodeState2();
    state.key = key;
    int length = chars.length;
    long[] decoded = new long[length];
    state.index = 0;
    while (state.index < chars.length) {
      int index = state.index;
      char ch = chars[state.index];
      long value;
      try {
        // Uses the same cache key as decodeInsertQuery and decodeFindByIndexColumn, so whichever
        // runs first supplies the Method for all three.
        Object method = ReflectionCache.methods.get(-1316029800);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(312, 34, (char) 27612);
          Object[] name = new Object[1];
          decodeFindByIdName((short) -1, 0, 0, name);
          method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
          ReflectionCache.methods.put(-1316029800, method);
        }
        value = (Long) ((Method) method).invoke(null, (int) ch, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
      // Same XOR scheme as decodeInsertQuery, but with FIND_BY_ID_KEY.
      decoded[index] = value ^ (FIND_BY_ID_KEY ^ 0x9c04dede05516d4L);
      try {
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          decodeFindByIdName((short) -1, 1, 0, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    char[] result = new char[length];
    state.index = 0;
    // The second pass narrows to char and advances through the shared reflected method, as in the
    // insert decoder.
    while (state.index < chars.length) {
      result[state.index] = (char) (int) decoded[state.index];
      try {
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          decodeFindByIdName((short) -1, 1, 0, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    out[0] = new String(result);
  }

  // Decodes a reflective method name for decodeFindByIdColumn().
  @SuppressWarnings("deprecation")
  private static void decodeFindByIdName(short start, int seed, int count, Object[] out) {
    byte[] source = FIND_BY_ID_NAME_BYTES;
    // Each unit of seed lowers the first byte by 3, so seeds 0 and 1 give different names.
    int value = 105 - seed * 3;
    int last = count * 2;
    // A start of -1 sets position to 3; the increment at the top of the loop brings the first
    // table read to index 4.
    int position = start + 4;
    byte[] result = new byte[last + 1];
    int index = 0;
    // With no table, the value is lowered by last instead.
    if (source == null) {
      value += -last;
    }
    while (true) {
      position++;
      result[index] = (byte) value;
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      byte step = source[position];
      index++;
      value += -step;
    }
  }

  // Decodes a column name for getAll() into out[0].
  private static void decodeGetAllColumn(String data, int seed, Object[] out) {
      // An empty input returns at once, before the permutation runs.
      if ("".equals(data)) { out[0] = ""; return; }
    char[] chars = data != null ? data.toCharArray() : null;
    CharPermuter permuter = new CharPermuter();
    // The permuted array's first four characters act as a key block; decoded text starts at index
    // 4.
    char[] decoded = CharPermuter.permute(GET_ALL_KEY ^ 0x5cfb41d05d94ffa8L, chars, seed);
    permuter.index = 4;
    // The write index starts at 4, and i % 4 is always below 4, so the key block is never
    // overwritten while it is being read.
    while (permuter.index < decoded.length) {
      permuter.offset = permuter.index - 4;
      int index = permuter.index;
      // With i = 6, the character is XORed with decoded[2], and the position passed on is 6 - 4 =
      // 2.
      long value = decoded[permuter.index] ^ decoded[permuter.index % 4];
      long position = permuter.offset;
      long key = GET_ALL_KEY;
      char mappedChar;
      try {
        Object method = ReflectionCache.methods.get(-1580678376);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(796, 35, (char) 13331);
          Object[] name = new Object[1];
          decodeGetAllName((short) 0, (byte) 0, (short) 0, name);
          method = type.getMethod((String) name[0], long.class, long.class, long.class);
          ReflectionCache.methods.put(-1580678376, method);
        }
        // The reflected call takes the XORed value, its position within the output and the
        // unmasked GET_ALL_KEY.
        mappedChar = (Character) ((Method) method).invoke(null, value, position, key);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
      decoded[index] = mappedChar;
      try {
        Object method = ReflectionCache.methods.get(-158238883);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1784, 36, (char) 0);
          Object[] name = new Object[1];
          decodeGetAllName((short) 0, (byte) 1, (short) 0, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-158238883, method);
        }
        ((Method) method).invoke(null, permuter, permuter);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    // The key block is dropped; an input of four or fewer characters leaves an empty string or an
    // invalid range.
    out[0] = new String(decoded, 4, decoded.length - 4);
  }

  // Decodes a reflective method name for decodeGetAllColumn().
  @SuppressWarnings("deprecation")
  private static void decodeGetAllName(short start, byte seed, short offset, Object[] out) {
    // Start 0 makes a one-byte result; any positive start makes the array size negative.
    int scaled = start * 4;
    // The seed lowers the first byte one for one, so seeds 0 and 1 give different names.
    int value = 116 - seed;
    int position = 4 - offset * 3;
    byte[] source = GET_ALL_NAME_BYTES;
    byte[] result = new byte[1 - scaled];
    int last = 0 - scaled;
    int index = 0;
    if (source == null) {
      value += position;
      position++;
    }
    while (true) {
      result[index] = (byte) value;
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      index++;
      // Unlike the other name decoders, this one adds each step instead of subtracting it.
      value += source[position];
      position++;
    }
  }

  // Decodes a column name for findByIndex() into out[0].
  private static void decodeFindByIndexColumn(String data, int key, Object[] out) {
    char[] chars = data != null ? data.toCharArray() : null;
    DecodeState2 state = new DecodeState2();
    state.key = key;
    int length = chars.length;
    long[] decoded = new long[length];
    state.index = 0;
    while (state.index < chars.length) {
      int index = state.index;
      char ch = chars[state.index];
      long value;
      try {
        Object method = ReflectionCache.methods.get(-1316029800);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(312, 34, (char) 27612);
          // 99 & 5 is 1, so the arguments become 1, 0, 0, while the advance method below uses 0,
          // 0, 0.
          byte first = (byte) (FIND_BY_INDEX_NAME_SEED & 5);
          byte second = (byte) (first - 1);
          Object[] name = new Object[1];
          decodeFindByIndexName(first, second, second, name);
          method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
          ReflectionCache.methods.put(-1316029800, method);
        }
        value = (Long) ((Method) method).invoke(null, (int) ch, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
      // Same XOR scheme as the other column decoders, but with FIND_BY_INDEX_KEY.
      decoded[index] = value ^ (FIND_BY_INDEX_KEY ^ 0x9c04dede05516d4L);
      try {
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          decodeFindByIndexName((short) 0, 0, (byte) 0, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    char[] result = new char[length];
    state.index = 0;
    while (state.index < chars.length) {
      result[state.index] = (char) (int) decoded[state.index];
      try {
        Object method = ReflectionCache.methods.get(-1786619497);
        if (method == null) {
          Class<?> type = (Class<?>) ReflectionCache.loadClass(1855, 35, (char) 27146);
          Object[] name = new Object[1];
          decodeFindByIndexName((short) 0, 0, (byte) 0, name);
          method = type.getMethod((String) name[0], Object.class, Object.class);
          ReflectionCache.methods.put(-1786619497, method);
        }
        ((Method) method).invoke(null, state, state);
      } catch (Throwable t) {
        throw rethrowCause(t);
      }
    }
    out[0] = new String(result);
  }

  // Decodes a reflective method name for decodeFindByIndexColumn().
  @SuppressWarnings("deprecation")
  private static void decodeFindByIndexName(short start, int seed, byte count, Object[] out) {
    // Each unit of start raises the first byte by 3, which is the only difference between the
    // names for 1, 0, 0 and 0, 0, 0.
    int value = start * 3 + 102;
    // With seed 0, position starts at 3 and is incremented before any table read.
    int position = 3 - seed * 4;
    int last = count * 2;
    byte[] source = FIND_BY_INDEX_NAME_BYTES;
    byte[] result = new byte[last + 1];
    int index = 0;
    // With no table, the value becomes last minus position.
    if (source == null) {
      value = last + -position;
    }
    while (true) {
      position++;
      result[index] = (byte) value;
      if (index == last) {
        out[0] = new String(result, 0);
        return;
      }
      index++;
      value += -source[position];
    }
  }

  // Rethrows the cause of a reflective failure, or the failure itself when it has none.
  private static RuntimeException rethrowCause(Throwable thrown) {
    // Reflective calls wrap the target's exception in InvocationTargetException, so the cause is
    // the exception the target actually threw.
    Throwable cause = thrown.getCause();
    if (cause != null) {
      throw sneakyThrow(cause);
    }
    // The RuntimeException return type lets callers write throw rethrowCause(t), yet the method
    // never returns normally.
    throw sneakyThrow(thrown);
  }

  /**
   * Because of type erasure the cast to T is not checked at run time, so checked exceptions pass
   * through without being declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
