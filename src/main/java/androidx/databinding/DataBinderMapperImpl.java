package androidx.databinding;

/**
 * The app's data binding mapper, which DataBindingUtil creates: it merges the mappers of the
 * modules that have binding layouts, each found by its package.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("nl.garnolin.mcdpg");
    addMapper("nl.garnolin.mcdpg.amalia.video.ui");
    addMapper("nl.garnolin.mcdpg.amalia.podcast.ui");
  }
}
