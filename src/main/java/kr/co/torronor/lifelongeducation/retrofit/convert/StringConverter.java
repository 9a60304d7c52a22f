package kr.co.torronor.lifelongeducation.retrofit.convert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit string type converter.
 * This overrides default JSON converter. So, you should create another Rest client with this class.
 *
 * Some APIs return data as a simple string type instead of JSON.
 * In that case, JSON converter won't work. The converter unconditionally returns the body response as a string.
 */
public class StringConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String result = null;
        try {
            result = fromStream(body.in());
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return result;
    }

    public static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

}
