package app;

public interface ResultListener {
    
    public void onSuccess(Request request, Response response);
    
    public void onFailure(Request request, Exception error);
    
}
