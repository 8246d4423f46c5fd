package __;

public final class RegisteredRule extends Named {
   private transient BaseRule rule;

   public BaseRule getRule() {
      return this.rule;
   }

   public RegisteredRule(String name, String id, Tag tag, BaseRule rule) {
      super(name + id, tag);
      this.rule = rule;
      int i = BaseRule.getId(rule);
      // A nonzero id also files the entry under name plus that id.
      if (i != 0) {
         Registry.entries.put(name + i, this.getEntry());
      }

   }
}
