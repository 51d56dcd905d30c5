// Stand-in for Paper's Book (io.paperdb:paperdb): exist, read, write and delete of one key, each
// key a file in the book's folder, its value serialized with Kryo.
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One Kryo instance serves the book, so every access is synchronized. Classes need no
 * registration; those without a no-arg constructor (androidx.core.util.Pair) are built by
 * Objenesis.
 */
public class Book {
    private final File folder;
    private final Kryo kryo;

    Book(File folder) {
        this.folder = folder;
        kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
    }

    public synchronized boolean exist(String key) {
        return getFile(key).exists();
    }

    /**
     * Returns null when the key was never written or was deleted.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return (T) kryo.readClassAndObject(input);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + key, e);
        }
    }

    public synchronized void write(String key, Object value) {
        folder.mkdirs();
        try (Output output = new Output(new FileOutputStream(getFile(key)))) {
            kryo.writeClassAndObject(output, value);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + key, e);
        }
    }

    public synchronized void delete(String key) {
        getFile(key).delete();
    }

    private File getFile(String key) {
        return new File(folder, key + ".pt");
    }
}
