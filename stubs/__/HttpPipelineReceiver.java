// Stand-in for the graphics add-on's receiver thread of a pipeline connection (__/Connection starts it).
// Plain: it holds its connection; nothing is read here. Other name pointed here: Watchdog (__/Connection).
package __;

public class HttpPipelineReceiver extends Thread {
    protected final Connection connection;

    public HttpPipelineReceiver(Connection connection) {
        this.connection = connection;
    }
}
