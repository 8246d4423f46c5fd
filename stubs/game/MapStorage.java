// Stand-in for the host's map storage: a world's saved data (__.StoredData) by name, which worlds of one
// save may share. Plain: it holds the data set on it and hands it back by name (it loads no file).
// Other names pointed here: cache (core/GuardedView; get/put = loadData/setData).
package game;

import __.StoredData;

import java.util.Map;

public class MapStorage {
    private final Map<String, StoredData> data;

    public MapStorage(Map<String, StoredData> data) {
        this.data = data;
    }

    public StoredData loadData(Class type, String name) {
        return data.get(name);
    }

    public void setData(String name, StoredData value) {
        data.put(name, value);
    }
}
