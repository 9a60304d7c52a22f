/*
 * Wraps one private SharedPreferences file. Its save method picks the typed put by the value's
 * runtime class, and its load methods return a caller-given default for absent keys. Every write
 * goes through commit, so it is stored before the method returns. clear removes a chosen list of
 * keys in one edit, while clearAll empties the whole file.
 */
package kr.co.torronor.lifelongeducation.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Set;

/***
 * 내부 저장 공간 Cache Handling class
 */
public class SharedPreferenceHelper {
    private final SharedPreferences mCache;

    private SharedPreferenceHelper(final Context context, final String cacheName){
        mCache = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceHelper newInstance(final Context context, final String cacheName){
        return new SharedPreferenceHelper(context, cacheName);
    }

    /**
     * 내부 저장공간 값 저장
     * @param key
     * @param value
     */
    @SuppressWarnings("unchecked")
    public void save(final String key, final Object value){
        final SharedPreferences.Editor editor = mCache.edit();

        // The checks run in order; a null value or any other type, such as Double, falls through
        // to the exception and nothing is written.
        if(value instanceof Integer)
            editor.putInt(key, (Integer)value);
        else if(value instanceof Long)
            editor.putLong(key, (Long)value);
        else if(value instanceof Float)
            editor.putFloat(key, (Float)value);
        else if(value instanceof Boolean)
            editor.putBoolean(key, (Boolean)value);
        else if(value instanceof String)
            editor.putString(key, (String)value);
        else if(value instanceof Set)
            editor.putStringSet(key, (Set<String>)value);
        else
            throw new IllegalArgumentException("지원 하지 않는 SharedPreference 자료형");

        // commit writes synchronously on the calling thread and returns a success flag that is not
        // used here.
        editor.commit();
    }

    public int loadInt(final String key, final int defaultValue){
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return mCache.getInt(key, defaultValue);
    }

    public long loadLong(final String key, final long defaultValue){
        return mCache.getLong(key, defaultValue);
    }

    public float loadFloat(final String key, final float defaultValue){
        return mCache.getFloat(key, defaultValue);
    }

    public boolean loadBoolean(final String key, final boolean defaultValue){
        return mCache.getBoolean(key, defaultValue);
    }

    public String loadString(final String key, final String defaultValue){
        return mCache.getString(key, defaultValue);
    }

    public Set<String> loadStringSet(final String key, final Set<String> defaultValue){
        return mCache.getStringSet(key, defaultValue);
    }

    public boolean isContains(final String key ){
        if( mCache == null) return false;
        return mCache.contains(key);
    }

    public void clearAll(){
        mCache.edit().clear().commit();
    }

    /**
     * All removals share one editor and one commit; an empty list changes nothing.
     */
    public void clear(final List<String> keysToClear){
        final SharedPreferences.Editor editor = mCache.edit();
        for(final String key : keysToClear)
            editor.remove(key);

        editor.commit();
    }
}
