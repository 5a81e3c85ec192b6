package app.core;

public interface Callback<T extends Model> {
	public void onResult(T result);
}
