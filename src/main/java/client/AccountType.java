package client;

// The tier of an alt-login account, named by the account server's "premium_name" (AccountInfo.getType).
// The tier names are named nowhere in the tree, so none is listed here: valueOf rejects every name.
public enum AccountType {
}
