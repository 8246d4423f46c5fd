// Stand-in for the host's language metadata section: the languages a resource pack's metadata lists.
// Plain: it holds them. Other name pointed here: ResourceGroup (__/TranslationLoader).
package core;

import java.util.Collection;

import client.Language;

public class LanguageMetadataSection implements MetadataSection {
    private final Collection<Language> languages;

    public LanguageMetadataSection(Collection<Language> languages) {
        this.languages = languages;
    }

    public Collection<Language> getTranslations() {
        return languages;
    }
}
