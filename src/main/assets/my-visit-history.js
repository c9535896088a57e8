// { "framework": "Vue" }
module.exports = { page: "my-visit-history" };
