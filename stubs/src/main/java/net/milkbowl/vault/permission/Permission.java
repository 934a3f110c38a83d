// Stand-in for Vault's Permission service: the plugin declares a field of this type and never uses it.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
