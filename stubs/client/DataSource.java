// Stand-in for the data source that client/Channel$Entry holds three of. Plain: no members are called on it.
package client;

public class DataSource {
}
