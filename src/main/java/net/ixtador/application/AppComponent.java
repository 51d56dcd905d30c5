/*
 * Declares the singleton dependency graph that is built from AppModule. Each inject method fills
 * the @Inject members of one activity, fragment or service. A target's injected members stay unset
 * until its inject method has been called. Because the component is @Singleton, every provider
 * that AppModule marks @Singleton yields one instance, shared by all targets.
 */
package net.ixtador.application;

import javax.inject.Singleton;

import dagger.Component;

import net.ixtador.services.AbstractDownloadService;
import net.ixtador.services.UploadService;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.activities.InitialProfileActivity;
import net.ixtador.ui.fragments.ChangeSettingFragment;
import net.ixtador.ui.fragments.MyFilesFragment;
import net.ixtador.ui.fragments.PremiumFragment;
import net.ixtador.ui.fragments.ProfileFragment;
import net.ixtador.ui.fragments.RegistrationFragment;
import net.ixtador.ui.fragments.SettingsFragment;
import net.ixtador.ui.fragments.WhiteListIpsFragment;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(FilesActivity target);

    void inject(InitialProfileActivity target);

    /**
     * Dagger fills only the members declared on AbstractDownloadService and its supertypes, not
     * members that only a subclass adds.
     */
    void inject(AbstractDownloadService target);

    void inject(UploadService target);

    void inject(ProfileFragment target);

    void inject(MyFilesFragment target);

    void inject(PremiumFragment target);

    void inject(SettingsFragment target);

    void inject(ChangeSettingFragment target);

    void inject(WhiteListIpsFragment target);

    void inject(RegistrationFragment target);
}
