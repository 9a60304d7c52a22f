/*
 * Turns Retrofit failures into a RestError and passes it to the abstract failure(RestError);
 * subclasses still implement success.
 */
package kr.co.torronor.lifelongeducation.retrofit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Default callback implementation, returns RestError instead.
 */
public abstract class RestCallback<T> implements Callback<T> {

    @Override
    public void failure(RetrofitError retrofitError) {
        RestError error = new RestError();

        Response response = retrofitError.getResponse();
        // Without a response, code stays null; a status of 404 becomes the string "404".
        if (response != null) {
            error.code = String.valueOf(response.getStatus());
        }

        error.message = retrofitError.getMessage();

        failure(error);
    }

    public abstract void failure(RestError error);

}
