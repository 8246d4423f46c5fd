// Stand-in for the graphics add-on's sender thread of a pipeline connection (__/Connection starts it).
// Plain: it holds its connection; no socket is opened and nothing is sent here. Other name pointed here:
// Connector (__/Connection).
package __;

public class HttpPipelineSender extends Thread {
    protected final Connection connection;

    public HttpPipelineSender(Connection connection) {
        this.connection = connection;
    }
}
